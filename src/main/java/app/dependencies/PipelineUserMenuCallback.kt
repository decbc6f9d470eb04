package app.dependencies

import app.content.ContentPipelineViewModel

/** The user menu's way to the content pipelines. */
class PipelineUserMenuCallback(val contentPipelineViewModel: ContentPipelineViewModel)
