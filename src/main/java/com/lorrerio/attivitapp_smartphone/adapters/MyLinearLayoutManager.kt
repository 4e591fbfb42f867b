package com.lorrerio.attivitapp_smartphone.adapters

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical list of the offline customer search.
 */
class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context)
