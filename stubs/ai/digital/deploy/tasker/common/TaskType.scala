// Stand-in for the host's API, not the host: just enough for the listener to run.
package ai.digital.deploy.tasker.common

object TaskType extends Enumeration {
  val INITIAL, UPGRADE, UNDEPLOY = Value
}
