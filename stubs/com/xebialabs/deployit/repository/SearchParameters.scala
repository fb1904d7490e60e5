// Stand-in for the host's API, not the host: just enough for the listener to run.
package com.xebialabs.deployit.repository

import com.xebialabs.deployit.plugin.api.reflect.Type

class SearchParameters {
  var getType: Type = _
  var getName: String = _

  def setType(searchType: Type): SearchParameters = { getType = searchType; this }

  def setName(name: String): SearchParameters = { getName = name; this }
}
