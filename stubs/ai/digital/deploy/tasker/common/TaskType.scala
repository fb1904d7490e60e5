// Stand-in for the host's API.
package ai.digital.deploy.tasker.common

object TaskType extends Enumeration {
  val INITIAL, UPGRADE, UNDEPLOY = Value
}
