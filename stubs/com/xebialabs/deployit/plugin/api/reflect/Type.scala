// Stand-in for the host's API.
package com.xebialabs.deployit.plugin.api.reflect

case class Type(name: String)

object Type {
  def valueOf(clazz: Class[_]): Type = Type(clazz.getName)
}
