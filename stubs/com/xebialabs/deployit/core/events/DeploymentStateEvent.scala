// Stand-in for the host's API.
package com.xebialabs.deployit.core.events

import com.xebialabs.deployit.engine.api.execution.{TaskExecutionState, TaskWithSteps}

case class DeploymentStateEvent(state: TaskExecutionState.Value, task: TaskWithSteps)
