package com.lorrerio.restlibrary.attivitapp

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Executore dedicato a compiti in background che devono essere eseguiti in un thread singolo.
 */
object AppExecutors {
    /**
     * Tasks submitted here run one at a time in submission order, so they never overlap each
     * other.
     */
    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
}
