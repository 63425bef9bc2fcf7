/*
 * Reset-password reply type that adds nothing to ApiResponse.
 */
package app.models.api

class ResetPasswordResponse : ApiResponse()
