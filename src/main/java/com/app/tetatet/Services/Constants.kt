/*
 * Holds the server base URL and a key string named RSA_KEY as instance properties, so callers must
 * create a Constants object to read them.
 */
package com.app.tetatet.Services

class Constants {
    val BASE_URL = "https://www.app-server.example/app_server/"
    val RSA_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkjqik7iSuQpBIEr0cL3cn0w+rigGcXnuniTNGLR+O4rGD/mBKWj0BKVvZWx+NgRvhPt2yThJ4sTxXTukO8FFB+hG8joPgdraJ5kpdvoPMqtPpSkv0yZjHUB/VkXkownRZMCxkdRxRvjZ8A/sX7P3/baYk2jlbP1P5/zEbH60huZglFn3YXqED+GtF+r9Q+4Ueml/ybdLxzWuDU6MdnvnxZR7/r8WOoXcgRWMURc2Wkat5xI8ZarD2hmSXT8BAQuQz6/gFMBo7pdOhg80DvuULKRVgdzUE76nbbfWCtQ9ryTebPt93Yi7r1mQeQ1aePmLn9f4ZpQbBzGZtim2tJ6HgwIDAQAB"
}
