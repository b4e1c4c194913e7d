/*
 * Holds an image as a nullable data URL string.
 */
package com.nk.gateway.data.pojo

data class ImageData(
    val dataUrl: String?,
)
