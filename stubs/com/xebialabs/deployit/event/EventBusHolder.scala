// Stand-in for the host's API.
package com.xebialabs.deployit.event

object EventBusHolder {
  private var subscribers = Vector.empty[AnyRef => Unit]

  def subscribe(subscriber: AnyRef => Unit): Unit = subscribers :+= subscriber

  def publish(event: AnyRef): Unit = subscribers.foreach(_(event))
}
