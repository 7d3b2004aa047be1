/*
 * Lists three prefetch kinds: ASSET, HTTP and API.
 */
package com.calteno.open.prefetcher.kotlin

enum class PreFetchType {
  ASSET, HTTP, API
}
