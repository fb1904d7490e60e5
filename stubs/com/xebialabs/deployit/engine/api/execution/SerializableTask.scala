// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.deployit.engine.api.execution

import org.joda.time.DateTime

trait SerializableTask {
  def getId: String
  def getOwner: String
  def getState: TaskExecutionState.Value
  def getMetadata: java.util.Map[String, String]
  def getStartDate: DateTime
  def getScheduledDate: DateTime
}
