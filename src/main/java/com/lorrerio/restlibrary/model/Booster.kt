/*
 * Holds a booster's reward settings (multiplier, addition, validity dates, weekly timetable,
 * localized texts and audience list ids) and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, putting a 1/0 presence int before each
 * nullable value. Creator.createFromParcel reads them back in exactly that order, so the two
 * methods must change together. The checked state lives only in memory; when it is unset it falls
 * back to default_enabled combined with the isActive extension. getDescription picks a translation
 * by the current locale.
 */
package com.lorrerio.restlibrary.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.lorrerio.restlibrary.utils.LocaleHelper
import java.util.Date

/**
 * createFromParcel passes values in this parameter order, so a new field means updating the
 * constructor call, writeToParcel and the reader together.
 */
data class Booster(
    private val description: String?,
    val multiplier: Double?,
    val addition: Int?,
    val start_date: Date?,
    val end_date: Date?,
    val timetable: MutableMap<String, MutableList<ShopTimeTablesDay>>?,
    val default_enabled: Boolean?,
    val timetable_enabled: Boolean?,
    val _id: String,
    val de: Translation?,
    val en: Translation?,
    val es: Translation?,
    // Audience lists the booster is restricted to
    val audience_list_ids: List<String>? = null
) : Parcelable {

    /**
     * User override of the checked state; null means no choice has been made yet. It is not
     * written to the parcel, so a copy rebuilt from a Parcel starts unset again.
     */
    private var is_checked : Boolean? = null
    fun set_checked(is_checked: Boolean?){
        this.is_checked = is_checked
    }
    fun is_checked() : Boolean?{
        if(is_checked != null){
            return is_checked!!
        }
        else {
            // With no override, a booster counts as checked only when it is enabled by default and
            // active right now; default_enabled true but outside today's timetable window gives
            // false.
            return default_enabled == true && isActive()
        }
    }

    /**
     * Checks the booster's audience lists against the member's ones.
     */
    fun isAvailableFor(user: CurrentUser?): Boolean =
        AudienceLists.isEligible(
            entityListIds = audience_list_ids,
            memberListIds = user?.member_audience_list_ids,
        )

    /**
     * Each nullable value is preceded by 1 when present or 0 when null, and the reader checks that
     * int before reading the value itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(description)
            multiplier?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            addition?.let {
               writeInt(1)
                writeInt(it)
           } ?: writeInt(0)
            writeSerializable(start_date)
            writeSerializable(end_date)
            // Timetable layout: presence flag, entry count, then for each entry its key, its
            // number of days and each day's own parcel data.
            timetable?.let { map ->
                writeInt(1)
                writeInt(map.size)
                map.forEach { (key, value) ->
                    writeString(key)
                    writeInt(value.size)
                    value.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }
            } ?: writeInt(0)
            default_enabled?.let {
                writeInt(1)
                // Booleans are written as 1/0 after their presence flag, so null, false and true
                // stay distinct when read back.
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            timetable_enabled?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(_id)
            de?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            en?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            es?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            writeStringList(audience_list_ids)
        }
    }

    /**
     * Tries de, then es, then en, and uses a translation only when the locale matches and that
     * translation has a description. Otherwise it returns the untranslated description; locale
     * "es" with a null es.description gives description.
     */
    fun getDescription(context: Context) : String?{
        if(LocaleHelper.getLocale(context) == "de" && de?.description != null)
            return de.description
        if(LocaleHelper.getLocale(context) == "es" && es?.description != null)
            return es.description
        if(LocaleHelper.getLocale(context) == "en" && en?.description != null)
            return en.description
        return description
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Booster> {
        override fun createFromParcel(parcel: Parcel): Booster = Booster(
            parcel.readString(),
            parcel.readInt().let { if(it == 0) null else parcel.readDouble() },
            parcel.readInt().let { if(it == 0) null else parcel.readInt() },
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?,
            parcel.readInt().let { flag ->
                if(flag == 0) null else {
                    val length = parcel.readInt()
                    // LinkedHashMap keeps the keys in the order they were written, sized by the
                    // count read just before.
                    val map = LinkedHashMap<String, MutableList<ShopTimeTablesDay>>(length)
                    repeat(length) {
                        val key = parcel.readString()!!
                        val count = parcel.readInt()
                        val days = ArrayList<ShopTimeTablesDay>(count)
                        repeat(count) {
                            days.add(ShopTimeTablesDay.CREATOR.createFromParcel(parcel))
                        }
                        map[key] = days
                    }
                    map
                }
            },
            parcel.readInt().let { if(it == 0) null else parcel.readInt() != 0 },
            parcel.readInt().let { if(it == 0) null else parcel.readInt() != 0 },
            parcel.readString()!!,
            parcel.readInt().let { if(it == 0) null else Translation.CREATOR.createFromParcel(parcel) },
            parcel.readInt().let { if(it == 0) null else Translation.CREATOR.createFromParcel(parcel) },
            parcel.readInt().let { if(it == 0) null else Translation.CREATOR.createFromParcel(parcel) },
            parcel.createStringArrayList()
        )

        override fun newArray(size: Int) = arrayOfNulls<Booster?>(size)
    }

    companion object{
        @JvmField val CREATOR: Parcelable.Creator<Booster> = Creator()
    }
}
