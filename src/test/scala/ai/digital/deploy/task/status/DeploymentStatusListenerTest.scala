/*
 * Tests that the listener turns task state changes into store records and bus events. Ordinary
 * outcomes give status records; undeploys, rollbacks and failed or cancelled first deployments
 * give remove records; failed or cancelled upgrades fall back to the version the repository holds.
 * Each case builds a TaskWithSteps from fixed metadata plus extra pairs, passes it to a fresh
 * listener and reads only the store entries that call added. The store, repository and bus are
 * process-wide objects, so their contents carry over from one test to the next.
 */
package ai.digital.deploy.task.status

import ai.digital.deploy.task.status.listener.DeploymentStatusListener
import ai.digital.deploy.task.status.util.DeploymentStatusUtils._
import com.xebialabs.deployit.core.events.DeploymentStateEvent
import com.xebialabs.deployit.core.events.dto._
import com.xebialabs.deployit.engine.api.execution.TaskExecutionState._
import com.xebialabs.deployit.engine.api.execution.TaskWithSteps
import com.xebialabs.deployit.engine.spi.execution.TaskExecutionStateEvent
import com.xebialabs.deployit.event.EventBusHolder
import com.xebialabs.deployit.plugin.api.udm._
import com.xebialabs.deployit.repository.RepositoryServiceHolder.getRepositoryService
import com.xebialabs.xldeploy.status.queue.DeploymentPackageStatusStoreHolder.getDeploymentPackageStatusStore
import org.joda.time.DateTime
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.jdk.CollectionConverters._

class DeploymentStatusListenerTest {
  private val start = new DateTime(2026, 1, 2, 3, 4)
  /**
   * change reads these vars on every call, so statusUpdate can switch which date the task carries
   * between calls.
   */
  private var (startDate, scheduledDate) = (start, null: DateTime)
  private var published = Vector.empty[AnyRef]
  // JUnit makes a new instance per test, so each published list only sees events from its own
  // test, although every earlier subscriber stays on the bus.
  EventBusHolder.subscribe(event => published :+= event)

  // Drives one change through the listener and returns the one record the store got for it.
  private def change(state: Value, metadata: (String, String)*): AnyRef = {
    // Extra pairs come after the base map in ++, so they replace base keys: "environment" ->
    // "Test" turns "Prod" into "Test".
    val task = new TaskWithSteps("T1", "admin", (Map("application" -> "Shop", "environment" -> "Prod", "environment_id" -> "Env",
      "version" -> "2.0", "version_id" -> "Applications/Shop/2.0") ++ metadata).asJava, startDate, scheduledDate)
    task.setState(state)
    val sent = getDeploymentPackageStatusStore.received.size
    // The previous state is always EXECUTING, whatever state is passed in.
    new DeploymentStatusListener().taskStateChanged(new TaskExecutionStateEvent(task, EXECUTING, state))
    // The store keeps records from earlier tests, so only the entries past the count taken above
    // are read. This fails with a MatchError unless the call added exactly one record.
    val Seq(record) = getDeploymentPackageStatusStore.received.drop(sent)
    record
  }

  private def status(state: Value, metadata: (String, String)*) =
    change(state, metadata: _*).asInstanceOf[ApplicationDeploymentPackageState]

  @Test def statusUpdate(): Unit = {
    // The metadata has no reference ids, so both are expected empty. The paths come from the
    // parent of version_id and from environment_id, and the date is the task's start date.
    assertEquals(new ApplicationDeploymentPackageState("Shop", "", "/#/explorer?ciId=Applications/Shop",
      new DeploymentPackageState("Prod", "", "/#/explorer?ciId=Env", "2.0", "DONE", "INITIAL", "admin", start)),
      change(DONE, "taskType" -> "INITIAL"))
    startDate = null
    scheduledDate = start
    // With no start date, an executing task is expected to report the scheduled date and a taskId
    // link.
    val running = status(EXECUTING)
    assertEquals(("/#/explorer?taskId=T1", start), (running.applicationPath, running.state.date))
    scheduledDate = null
    val now = DateTime.now
    // With neither date set, the reported date is expected to be no earlier than now.
    assertFalse(status(EXECUTING).state.date.isBefore(now))
  }

  @Test def removals(): Unit = {
    // A finished undeploy, a cancelled or failed first deployment and a finished rollback are all
    // expected to give remove records.
    for ((state, key, value) <- Seq((DONE, "taskType", "UNDEPLOY"), (CANCELLED, "taskType", "INITIAL"),
      (FAILED, "taskType", "INITIAL"), (DONE, "rollbackType", "INITIAL")))
      assertEquals("remove", change(state, key -> value).asInstanceOf[DeployedApplicationPackage].action)
    assertEquals("DONE", status(DONE, "taskType" -> "UPGRADE").state.status)
  }

  @Test def failedOrCancelledUpgrade(): Unit = {
    // This Shop 1.0 entry in Prod stays in the shared repository after this test ends.
    getRepositoryService.create(new DeployedApplication("Shop", new Environment("Prod"), new Version("1.0")))
    for (state <- Seq(FAILED, CANCELLED)) {
      val upgrade = status(state, "taskType" -> "UPGRADE").state
      // A failed or cancelled upgrade is expected to report DONE with the version the repository
      // holds, not the task's 2.0.
      assertEquals(("DONE", "1.0"), (upgrade.status, upgrade.version))
    }
    // The repository holds Shop only in Prod, so for Test the version is expected to be empty.
    assertEquals("", status(FAILED, "taskType" -> "UPGRADE", "environment" -> "Test").state.version)
  }

  @Test def everyChangePublishesStateEvent(): Unit = {
    change(EXECUTING)
    change(DONE, "taskType" -> "UNDEPLOY")
    // Both the executing change and the undeploy publish a DeploymentStateEvent, in call order.
    assertEquals(Vector(EXECUTING, DONE), published.collect { case event: DeploymentStateEvent => event.state })
  }

  @Test def linksAndIds(): Unit = {
    assertEquals("Applications/Dir/App", getApplicationIdFromVersionId("Applications/Dir/App/1.0"))
    assertEquals("Applications/Dir", getApplicationDirectoryFromVersionId("Applications/Dir/App/1.0"))
    // A path with no slash is expected to give an empty string.
    assertEquals("", removeSuffixFromPath("App"))
    assertEquals("", removeSuffixFromPath(""))
    assertNull(removeSuffixFromPath(null))
  }
}
