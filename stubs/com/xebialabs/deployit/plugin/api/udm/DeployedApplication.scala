// Stand-in for the host's API.
package com.xebialabs.deployit.plugin.api.udm

class Environment(val getName: String)

class Version(val getVersion: String)

class DeployedApplication(val getName: String, val getEnvironment: Environment, val getVersion: Version)
