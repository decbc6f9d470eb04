package webcontent

/** A web page on the content stack: the loaded page data and where it was scrolled to. */
class WebContentEntry(val viewModel: ViewModel) {

    class ViewModel(val webContentData: Any?) {
        var scrollPosition: Int = 0
    }
}
