// The start: does the host's part around the real listener, over the stand-in in stubs/.
package ai.digital.deploy.task.status.example

import ai.digital.deploy.task.status.listener.DeploymentStatusListener
import com.xebialabs.deployit.core.events.DeploymentStateEvent
import com.xebialabs.deployit.engine.api.execution.TaskExecutionState._
import com.xebialabs.deployit.engine.api.execution.TaskWithSteps
import com.xebialabs.deployit.engine.spi.execution.TaskExecutionStateEvent
import com.xebialabs.deployit.event.EventBusHolder
import com.xebialabs.deployit.plugin.api.udm._
import com.xebialabs.deployit.repository.RepositoryServiceHolder.getRepositoryService
import com.xebialabs.xldeploy.status.queue.DeploymentPackageStatusStoreHolder.getDeploymentPackageStatusStore
import org.joda.time.DateTime

import scala.jdk.CollectionConverters._

object DeploymentStatusExample {
  def main(args: Array[String]): Unit = {
    val listener = new DeploymentStatusListener
    getRepositoryService.create(new DeployedApplication("Shop", new Environment("Prod"), new Version("1.0")))
    EventBusHolder.subscribe { case event: DeploymentStateEvent =>
      println(s"  bus:   DeploymentStateEvent(${event.state}, ${event.task.getId})")
    }
    for ((id, kind, application, version, environment, states) <- Seq(
      ("T1", "taskType" -> "INITIAL", "Shop", "2.0", "Test", Seq(EXECUTING, DONE)),
      ("T2", "taskType" -> "UPGRADE", "Shop", "2.0", "Prod", Seq(EXECUTING, FAILED)),
      ("T3", "rollbackType" -> "INITIAL", "Blog", "1.0", "Test", Seq(DONE)),
      ("T4", "taskType" -> "UNDEPLOY", "Shop", "2.0", "Test", Seq(DONE)))) {
      val task = new TaskWithSteps(id, "admin", Map(kind, "application" -> application,
        "application_reference_id" -> s"ref-$application", "version" -> version,
        "version_id" -> s"Applications/$application/$version", "environment" -> environment,
        "environment_reference_id" -> s"ref-$environment", "environment_id" -> s"Environments/$environment"
      ).asJava, DateTime.now, null)
      for (state <- states) {
        val previous = task.getState
        println(s"$id ${kind._1}=${kind._2}: $previous -> $state")
        task.setState(state)
        listener.taskStateChanged(new TaskExecutionStateEvent(task, previous, state))
        println(s"  store: ${getDeploymentPackageStatusStore.received.last}")
      }
    }
  }
}
