package com.moloco.sdk.internal.ilrd.model

/** The mediation platforms an ILRD provider can listen to. */
internal enum class Platform {
    LEVELPLAY,
}
