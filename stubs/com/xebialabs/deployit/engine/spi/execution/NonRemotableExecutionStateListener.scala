// Stand-in for the host's API.
package com.xebialabs.deployit.engine.spi.execution

import com.xebialabs.deployit.engine.api.execution.{TaskExecutionState, TaskWithSteps}

trait NonRemotableExecutionStateListener {
  def stepStateChanged(event: StepExecutionStateEvent): Unit

  def taskStateChanged(event: TaskExecutionStateEvent): Unit
}

class StepExecutionStateEvent

class TaskExecutionStateEvent(changedTask: TaskWithSteps, val previousState: TaskExecutionState.Value,
    val currentState: TaskExecutionState.Value) {
  def task(): TaskWithSteps = changedTask
}
