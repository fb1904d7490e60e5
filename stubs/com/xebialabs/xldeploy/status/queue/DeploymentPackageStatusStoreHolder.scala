// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.xldeploy.status.queue

import com.xebialabs.deployit.core.events.dto.{ApplicationDeploymentPackageState, DeployedApplicationPackage}

class DeploymentPackageStatusStore {
  private var records = Vector.empty[AnyRef]

  def sendDeployedApplicationPackageEvent(event: DeployedApplicationPackage): Unit = records :+= event

  def sendDeploymentPackageStatusEvent(event: ApplicationDeploymentPackageState): Unit = records :+= event

  // What the store was sent, in order.
  def received: Vector[AnyRef] = records
}

object DeploymentPackageStatusStoreHolder {
  val getDeploymentPackageStatusStore = new DeploymentPackageStatusStore
}
