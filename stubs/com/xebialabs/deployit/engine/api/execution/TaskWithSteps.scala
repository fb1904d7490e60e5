// Stand-in for the host's API.
package com.xebialabs.deployit.engine.api.execution

import org.joda.time.DateTime

object TaskExecutionState extends Enumeration {
  val PENDING, EXECUTING, DONE, CANCELLED, FAILED = Value
}

trait SerializableTask {
  def getId: String
  def getOwner: String
  def getState: TaskExecutionState.Value
  def getMetadata: java.util.Map[String, String]
  def getStartDate: DateTime
  def getScheduledDate: DateTime
}

class TaskWithSteps(val getId: String, val getOwner: String, val getMetadata: java.util.Map[String, String],
    val getStartDate: DateTime, val getScheduledDate: DateTime) extends SerializableTask {
  private var state = TaskExecutionState.PENDING

  def getState: TaskExecutionState.Value = state

  def setState(newState: TaskExecutionState.Value): Unit = state = newState
}
