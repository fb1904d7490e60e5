// Stand-in for the host's API.
package com.xebialabs.xldeploy.status.queue

import com.xebialabs.deployit.core.events.dto.{ApplicationDeploymentPackageState, DeployedApplicationPackage}

class DeploymentPackageStatusStore {
  private var records = Vector.empty[AnyRef]

  def sendDeployedApplicationPackageEvent(event: DeployedApplicationPackage): Unit = records :+= event

  def sendDeploymentPackageStatusEvent(event: ApplicationDeploymentPackageState): Unit = records :+= event

  def received: Vector[AnyRef] = records
}

object DeploymentPackageStatusStoreHolder {
  val getDeploymentPackageStatusStore = new DeploymentPackageStatusStore
}
