package com.syvolin.co.movil.core.abstraction.interfaces

import com.lanlalor.framework.models.Session

/**
 * Result of a social sign-in: the session built from the provider, or the reason it failed.
 */
interface onReturnSession {
    /**
     * The parameter type allows a null session, so check it before use.
     */
    fun onSession(user: Session?)

    fun onSessionException(exception: Exception)
}
