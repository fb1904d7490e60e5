// The start: does the host's part around the real listener, over the stand-in in stubs/.
package ai.digital.deploy.task.status.example

import ai.digital.deploy.task.status.listener.DeploymentStatusListener
import ai.digital.deploy.tasker.common.TaskType
import ai.digital.deploy.tasker.common.TaskType.{INITIAL, UNDEPLOY, UPGRADE}
import com.xebialabs.deployit.core.events.DeploymentStateEvent
import com.xebialabs.deployit.engine.api.execution.TaskExecutionState.{DONE, EXECUTING, FAILED}
import com.xebialabs.deployit.engine.api.execution.{TaskExecutionState, TaskWithSteps}
import com.xebialabs.deployit.engine.spi.execution.TaskExecutionStateEvent
import com.xebialabs.deployit.event.EventBusHolder
import com.xebialabs.deployit.plugin.api.udm.{DeployedApplication, Environment, Version}
import com.xebialabs.deployit.repository.RepositoryServiceHolder.getRepositoryService
import com.xebialabs.xldeploy.status.queue.DeploymentPackageStatusStoreHolder.getDeploymentPackageStatusStore
import org.joda.time.DateTime

import scala.jdk.CollectionConverters._

object DeploymentStatusExample {
  private val listener = new DeploymentStatusListener

  def main(args: Array[String]): Unit = {
    getRepositoryService.create(new DeployedApplication("Shop", new Environment("Prod"), new Version("1.0")))
    EventBusHolder.subscribe { case event: DeploymentStateEvent =>
      println(s"  bus:   DeploymentStateEvent(${event.state}, ${event.task.getId})")
    }
    drive(task("T1", "taskType" -> INITIAL, "Shop", "2.0", "Test"), EXECUTING, DONE)
    drive(task("T2", "taskType" -> UPGRADE, "Shop", "2.0", "Prod"), EXECUTING, FAILED)
    drive(task("T3", "rollbackType" -> INITIAL, "Blog", "1.0", "Test"), EXECUTING, DONE)
    drive(task("T4", "taskType" -> UNDEPLOY, "Shop", "2.0", "Test"), EXECUTING, DONE)
  }

  private def task(id: String, kind: (String, TaskType.Value), application: String, version: String,
                   environment: String): TaskWithSteps =
    new TaskWithSteps(id, "admin", Map(
      kind._1 -> kind._2.toString,
      "application" -> application,
      "application_reference_id" -> s"ref-$application",
      "version" -> version,
      "version_id" -> s"Applications/$application/$version",
      "environment" -> environment,
      "environment_reference_id" -> s"ref-$environment",
      "environment_id" -> s"Environments/$environment"
    ).asJava, DateTime.now, null)

  private def drive(task: TaskWithSteps, states: TaskExecutionState.Value*): Unit = states.foreach { state =>
    val previous = task.getState
    task.setState(state)
    println(s"${task.getId} ${kind(task)}: $previous -> $state")
    listener.taskStateChanged(new TaskExecutionStateEvent(task, previous, state))
    println(s"  store: ${getDeploymentPackageStatusStore.received.last}")
  }

  private def kind(task: TaskWithSteps): String = task.getMetadata.asScala.collect {
    case ("taskType", value) => value
    case ("rollbackType", value) => s"rollback of $value"
  }.mkString
}
