package com.zaldanex.allclass.lib_common

/** The server environments and their base URLs; the chosen one is kept by EnvironmentStore. */
object EnvironmentConfig {
    const val ENV_TEST = 1
    const val ENV_DEV = 2
    const val ENV_PRE_RELEASE = 3
    const val ENV_PRODUCTION = 4

    /** System property that, when set, replaces the base URL of every environment (tests, local runs). */
    const val BASE_URL_PROPERTY = "app.baseUrl"

    /** The environment this build is made for; switching is offered only outside production. */
    val appEnvironment = ENV_TEST

    private val baseUrls = mapOf(
        ENV_TEST to "https://test-api.example.com/",
        ENV_DEV to "https://dev-api.example.com/",
        ENV_PRE_RELEASE to "https://pre-api.example.com/",
        ENV_PRODUCTION to "https://api.example.com/",
    )

    fun baseUrl(env: Int): String = baseUrls[env] ?: baseUrls.getValue(ENV_PRODUCTION)
}
