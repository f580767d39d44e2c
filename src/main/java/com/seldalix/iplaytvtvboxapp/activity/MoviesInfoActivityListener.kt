/*
 * Implements Coil's image-request listener so it can be attached to an ImageRequest, with each
 * lifecycle callback forwarding to the interface's default implementation.
 */
package com.seldalix.iplaytvtvboxapp.activity

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * Coil invokes onStart when the request begins, then one of onSuccess, onError or onCancel when it
 * finishes.
 */
class MoviesInfoActivityListener : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {
        super.onStart(request)
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        super.onSuccess(request, result)
    }

    override fun onCancel(request: ImageRequest) {
        super.onCancel(request)
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        super.onError(request, result)
    }
}
