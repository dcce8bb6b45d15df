/*
 * Registers the app's Glide module so Glide's annotation processor generates the app's Glide API.
 */
package com.app.tetatet.Services.Handlers

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CustomGlideModule : AppGlideModule()
