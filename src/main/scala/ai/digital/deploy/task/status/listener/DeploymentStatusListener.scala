/*
 * Turns each task state change into a deployment-status record for the status store, then
 * republishes the change on the event bus. The helpers in DeploymentStatusUtils read the task's
 * metadata through the implicit task. Delete-type outcomes send a removal record, and every other
 * outcome sends a package-state record.
 */
package ai.digital.deploy.task.status.listener

import ai.digital.deploy.task.status.util.DeploymentStatusUtils._
import com.xebialabs.deployit.core.events.dto.{ApplicationDeploymentPackageState, DeployedApplicationPackage, DeploymentPackageState}
import com.xebialabs.deployit.core.events.DeploymentStateEvent
import com.xebialabs.deployit.engine.api.execution.TaskWithSteps
import com.xebialabs.deployit.engine.spi.execution.{NonRemotableExecutionStateListener, StepExecutionStateEvent, TaskExecutionStateEvent}
import com.xebialabs.deployit.event.EventBusHolder
import com.xebialabs.xldeploy.status.queue.DeploymentPackageStatusStoreHolder.getDeploymentPackageStatusStore
import grizzled.slf4j.Logging
import org.joda.time.DateTime.now

class DeploymentStatusListener extends NonRemotableExecutionStateListener with Logging {
  /**
   * This method will be invoked when the state of a Step is changed.
   */
  override def stepStateChanged(event: StepExecutionStateEvent): Unit = {}

  /**
   * This method will be invoked when the state of a Task is changed.
   */
  override def taskStateChanged(event: TaskExecutionStateEvent): Unit = {
    // Declared implicit so that each extractMetadata call below reads this task's metadata map
    // without the task being passed in.
    implicit val task: TaskWithSteps = event.task

    logger.info(s"Received state change for ${task.getId} " +
      s" from ${event.previousState} to ${event.currentState}")

    // Finished undeploys, cancelled or failed initial deployments and completed initial rollbacks
    // remove the deployed package. The removal record links to the task, not to a version.
    if (isDeleteEvent(task)) {
      getDeploymentPackageStatusStore.sendDeployedApplicationPackageEvent(
        new DeployedApplicationPackage(
          "remove",
          extractMetadata("application"),
          extractMetadata("application_reference_id"),
          getApplicationPathFromTaskId(task.getId),
          extractMetadata("version"),
          extractMetadata("environment"),
          extractMetadata("environment_reference_id"),
          getEnvironmentPath(extractMetadata("environment_id"))
        )
      )
    } else {
      // Every other outcome sends the current state. The date falls back from the start date to
      // the scheduled date, then to the current time if both are null.
      getDeploymentPackageStatusStore.sendDeploymentPackageStatusEvent(
        new ApplicationDeploymentPackageState(
          extractMetadata("application"),
          extractMetadata("application_reference_id"),
          resolveTaskApplicationPath(task),
          new DeploymentPackageState(
            extractMetadata("environment"),
            extractMetadata("environment_reference_id"),
            getEnvironmentPath(extractMetadata("environment_id")),
            resolveApplicationVersion(task),
            resolveApplicationStatus(task),
            extractMetadata("taskType"),
            task.getOwner,
            Option(task.getStartDate).orElse(Option(task.getScheduledDate)).getOrElse(now())
          )
        )
      )
    }
    // Runs after either store call, for every state change, and carries the new state.
    EventBusHolder.publish(new DeploymentStateEvent(event.currentState, task))
  }
}
