package app.dependencies

import app.content.ContentPipelineViewModel

/** The content initializer's way to the content pipelines. */
class ContentInitializerPipelineCallback(val contentPipelineViewModel: ContentPipelineViewModel)
