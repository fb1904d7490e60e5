// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.deployit.engine.api.execution

import org.joda.time.DateTime

class TaskWithSteps(val getId: String, val getOwner: String, val getMetadata: java.util.Map[String, String],
                    val getStartDate: DateTime, val getScheduledDate: DateTime) extends SerializableTask {
  private var state = TaskExecutionState.PENDING

  def getState: TaskExecutionState.Value = state

  def setState(newState: TaskExecutionState.Value): Unit = state = newState
}
