// Stand-in for the host's API.
package com.xebialabs.deployit.repository

import com.xebialabs.deployit.plugin.api.reflect.Type
import com.xebialabs.deployit.plugin.api.udm.DeployedApplication

import scala.jdk.CollectionConverters._

class SearchParameters {
  var getType: Type = _
  var getName: String = _

  def setType(searchType: Type): SearchParameters = { getType = searchType; this }

  def setName(name: String): SearchParameters = { getName = name; this }
}

class RepositoryService {
  private var entities = Vector.empty[DeployedApplication]

  def create(entity: DeployedApplication): Unit = entities :+= entity

  def listEntities(params: SearchParameters): java.util.List[DeployedApplication] =
    entities.filter(e => Type.valueOf(e.getClass) == params.getType && e.getName == params.getName).asJava
}

object RepositoryServiceHolder {
  val getRepositoryService = new RepositoryService
}
