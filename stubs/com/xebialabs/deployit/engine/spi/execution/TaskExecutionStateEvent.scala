// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.deployit.engine.spi.execution

import com.xebialabs.deployit.engine.api.execution.{TaskExecutionState, TaskWithSteps}

class TaskExecutionStateEvent(changedTask: TaskWithSteps, val previousState: TaskExecutionState.Value,
                              val currentState: TaskExecutionState.Value) {
  def task(): TaskWithSteps = changedTask
}
