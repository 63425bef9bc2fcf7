package http

/** The HTTP methods the API client sends. */
enum class HttpMethod { GET, POST, PATCH, DELETE }
