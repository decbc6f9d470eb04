package app.content

import navigation.ContentTabBottomNavigationViewModel

/** The view model a bottom navigation item reports to. */
class BottomNavigationCallbacks(val viewModel: ContentTabBottomNavigationViewModel)
