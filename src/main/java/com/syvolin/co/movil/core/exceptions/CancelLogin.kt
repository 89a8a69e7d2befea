/*
 * Marks a cancelled login; LoginSocial passes one to onSessionException when Facebook login is
 * cancelled.
 */
package com.syvolin.co.movil.core.exceptions

class CancelLogin(response: String) : Exception(response)
