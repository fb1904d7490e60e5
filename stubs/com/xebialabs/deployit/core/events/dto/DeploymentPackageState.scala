// Stand-in for the host's API.
package com.xebialabs.deployit.core.events.dto

import org.joda.time.DateTime

case class DeploymentPackageState(environmentName: String, environmentReferenceId: String, environmentPath: String,
    version: String, status: String, deploymentType: String, user: String, date: DateTime)

case class ApplicationDeploymentPackageState(applicationName: String, applicationReferenceId: String,
    applicationPath: String, state: DeploymentPackageState)

case class DeployedApplicationPackage(action: String, applicationName: String, applicationReferenceId: String,
    applicationPath: String, version: String, environmentName: String, environmentReferenceId: String,
    environmentPath: String)
