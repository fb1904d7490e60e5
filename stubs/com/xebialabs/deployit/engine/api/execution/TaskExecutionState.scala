// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.deployit.engine.api.execution

object TaskExecutionState extends Enumeration {
  val PENDING, EXECUTING, DONE, CANCELLED, FAILED = Value
}
