package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A data message of type quick_questions; its payload goes to the publisher. */
@Serializable
data class QuickQuestion(val type: String, val payload: JsonObject)
