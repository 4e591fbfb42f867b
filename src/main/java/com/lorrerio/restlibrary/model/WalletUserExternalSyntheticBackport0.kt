package com.lorrerio.restlibrary.model

/**
 * Empty class with no members; nothing in these files refers to it.
 */
class WalletUserExternalSyntheticBackport0 {
}
