/*
 * Builds the explorer links, version, status and delete decision for a task's status record,
 * mostly from the task's string metadata. Paths come from trimming trailing segments off a
 * slash-separated id. For a failed upgrade, the version is looked up in the repository.
 */
package ai.digital.deploy.task.status.util

import ai.digital.deploy.tasker.common.TaskType
import com.xebialabs.deployit.engine.api.execution.{SerializableTask, TaskExecutionState}
import com.xebialabs.deployit.plugin.api.reflect.Type
import com.xebialabs.deployit.plugin.api.udm.DeployedApplication
import com.xebialabs.deployit.repository.{RepositoryServiceHolder, SearchParameters}

import scala.jdk.CollectionConverters._

object DeploymentStatusUtils {
  val explorerPath = "/#/explorer"

  /**
   * A missing key yields an empty string, so callers never see null. An empty id still produces a
   * link such as "/#/explorer?ciId=".
   */
  def extractMetadata(field: String)(implicit task: SerializableTask): String =
    Option(task.getMetadata.get(field)).getOrElse("")

  def getApplicationPathFromTaskId(taskId: String): String = s"$explorerPath?taskId=$taskId"

  def getApplicationPathFromVersionId(versionId: String): String =
    s"$explorerPath?ciId=${getApplicationIdFromVersionId(versionId)}"

  /**
   * Drops the last slash-separated segment, so "Applications/App/1.0" becomes "Applications/App"
   * and a one-segment "App" becomes "". Null or empty input is returned unchanged.
   */
  def removeSuffixFromPath(path: String): String = Option(path).filter(_.nonEmpty).map(_.split("/").dropRight(1).mkString("/")).getOrElse(path)

  def getApplicationIdFromVersionId(versionId: String): String = removeSuffixFromPath(versionId)

  /**
   * Trims two segments, so "Applications/Dir/App/1.0" gives "Applications/Dir".
   */
  def getApplicationDirectoryFromVersionId(versionId: String): String =
    removeSuffixFromPath(getApplicationIdFromVersionId(versionId))

  def getEnvironmentPath(environmentId: String): String = s"$explorerPath?ciId=$environmentId"

  /**
   * Metadata values are compared with the enum names. Any one of the three cases counts as a
   * deletion.
   */
  def isDeleteEvent(task: SerializableTask): Boolean = {
    val isUndeployed =
      extractMetadata("taskType")(task) == TaskType.UNDEPLOY.toString && task.getState == TaskExecutionState.DONE
    val isInitialCancelledOrFailed =
      extractMetadata("taskType")(task) == TaskType.INITIAL.toString &&
        (task.getState == TaskExecutionState.CANCELLED || task.getState == TaskExecutionState.FAILED)
    val isInitialRollbacked =
      extractMetadata("rollbackType")(task) == TaskType.INITIAL.toString && task.getState == TaskExecutionState.DONE
    isUndeployed || isInitialCancelledOrFailed || isInitialRollbacked
  }

  def isUpgradeCancelledOrFailed(task: SerializableTask): Boolean =
    extractMetadata("taskType")(task) == TaskType.UPGRADE.toString &&
      (task.getState == TaskExecutionState.CANCELLED || task.getState == TaskExecutionState.FAILED)

  /**
   * Only a DONE task links to the application derived from its version id. Any other state links
   * by task id.
   */
  def resolveTaskApplicationPath(task: SerializableTask): String = {
    if (task.getState == TaskExecutionState.DONE) {
      getApplicationPathFromVersionId(extractMetadata("version_id")(task))
    } else {
      getApplicationPathFromTaskId(task.getId)
    }
  }

  /**
   * For a cancelled or failed upgrade, the version comes from the first deployed application with
   * the task's application name whose environment name matches, or "" if none matches. Otherwise
   * it comes from metadata.
   */
  def resolveApplicationVersion(task: SerializableTask): String = {
    if (isUpgradeCancelledOrFailed(task)) {
      val deployedApplication =
        RepositoryServiceHolder.getRepositoryService
          .listEntities(
            new SearchParameters()
              .setType(Type.valueOf(classOf[DeployedApplication]))
              .setName(extractMetadata("application")(task))
          )
          .asScala
          .find(_.getEnvironment.getName == extractMetadata("environment")(task))
      deployedApplication.map(_.getVersion.getVersion).getOrElse("")
    } else {
      extractMetadata("version")(task)
    }
  }

  /**
   * A cancelled or failed upgrade is reported as DONE, and a null state becomes "-".
   */
  def resolveApplicationStatus(task: SerializableTask): String = {
    if (isUpgradeCancelledOrFailed(task)) {
      TaskExecutionState.DONE.toString
    } else {
      Option(task.getState).map(_.toString).getOrElse("-")
    }
  }

}
