package login

/** Handles the login parameters a content request carries. */
interface LoginParamsHandler
