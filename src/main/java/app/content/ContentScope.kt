package app.content

/**
 * How a content request changes the content stack: pushed by default ([Idle]), [Failed] starts a
 * fresh stack, [Cancelled] keeps the stack, and the presentations shown over or beside it.
 */
abstract class ContentScope {
    object Idle : ContentScope()
    object Active : ContentScope()
    object Failed : ContentScope()
    object Cancelled : ContentScope()
    object Linear : ContentScope()
    class Modal : ContentScope()
    class OverlayActivity : ContentScope()
    class Subscreen : ContentScope()
    class Tabbed : ContentScope()
}
