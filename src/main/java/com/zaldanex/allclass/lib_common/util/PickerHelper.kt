/*
 * Shows picker dialogs that write the chosen value into a TextView and then call the optional
 * ClickCompleteListener, and also loads video thumbnails and joins strings. The city picker
 * rebuilds three parallel lists from the province.json asset: provinceList[i] is a province,
 * cityList[i][j] is one of its cities, and districtList[i][j] holds that city's areas. The
 * picker's three indexes therefore address all the lists alike. These lists and the province, city
 * and area fields are shared object state, and each showCityPicker call and selection overwrites
 * them.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import timber.log.Timber

object PickerHelper {
    var provinceList = ArrayList<String>()
    var cityList = ArrayList<List<String>>()
    var districtList = ArrayList<List<List<String>>>()
    var cityLists: ArrayList<String>? = null
    var areaLists: List<List<String>>? = null
    var areas: List<String>? = null
    /**
     * Set only when a city selection is confirmed, and kept until the next one.
     */
    var province = ""
    var city = ""
    var area = ""
    
    private fun loadAddressData() {
        // 重新加载前清空，避免重复打开选择器时数据重复
        provinceList.clear()
        cityList.clear()
        districtList.clear()
        val byReadJsonData = readAssetText("province.json")
        // readAssetText returns an empty string on IOException, so a missing or malformed asset
        // makes the parse throw here. That leaves only the provinces already added.
        try {
            val provinceArray = JSONArray(byReadJsonData)
            val provinceSize = provinceArray.length()
            if (provinceSize > 0) {
                for (i in 0 until provinceSize) {
                    val provinceJson = provinceArray.optJSONObject(i)
                    provinceList.add(provinceJson.getString("name"))
                    val cityArray = provinceJson.optJSONArray("city")
                    // Each province gets fresh lists, so every entry in cityList and districtList
                    // is a separate object rather than one reused list.
                    cityLists = ArrayList()
                    areaLists = ArrayList()
                    val citySize = cityArray.length()
                    if (citySize > 0) {
                        for (j in 0 until citySize) {
                            val cityJson = cityArray.optJSONObject(j)
                            cityLists?.add(cityJson.optString("name"))
                            areas = ArrayList()
                            val areaArray = cityJson.optJSONArray("area")
                            val areaSize = areaArray.length()
                            if (areaSize > 0) {
                                for (k in 0 until areaSize) {
                                    (areas as ArrayList<String>).add(areaArray.getString(k))
                                }
                            }
                            (areaLists as ArrayList<List<String>>).add(areas!!)
                        }
                    }
                    districtList.add(areaLists!!)
                    cityList.add(cityLists!!)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    private fun readAssetText(fileName: String): String {
        val sb = StringBuilder()
        try {
            // Lines are concatenated without their line breaks, which JSON parsing does not need.
            BufferedReader(InputStreamReader(AppContext.instance.context.assets.open(fileName)))
                .use { br ->
                    var line = br.readLine()
                    while (line != null) {
                        sb.append(line)
                        line = br.readLine()
                    }
                }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }
    
    @Throws(IOException::class)
    private fun extractVideoFrame(url: String): Bitmap {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var result: Bitmap? = null
        try {
            // Failures from setDataSource or frame extraction are logged. release runs in every
            // case to free the retriever.
            mediaMetadataRetriever.setDataSource(url, HashMap())
            result = mediaMetadataRetriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                mediaMetadataRetriever.release()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }
        }
        // This throws when no frame was obtained. Inside loadVideoThumbnail that throw becomes the
        // stream's error, which Timber logs, and the consumer is not called.
        return result!!
    }
    
    fun loadVideoThumbnail(
        url: String, image: ImageView,
        consumer: Consumer<VideoThumbnailInfo>
    ) {
        // Extraction blocks, so it runs on the IO scheduler. The consumer and the error logger run
        // on the Android main thread, where the ImageView carried in VideoThumbnailInfo may be
        // updated.
        Observable.create<VideoThumbnailInfo> { emitter: ObservableEmitter<VideoThumbnailInfo> ->
            val bitmap = extractVideoFrame(url)
            emitter.onNext(
                VideoThumbnailInfo(
                    url,
                    bitmap,
                    image
                )
            )
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(consumer, Consumer { Timber.w(it, "video thumbnail %s", url) })
    }
    
    interface ClickCompleteListener {
        fun clickComplete()
    }
    
    fun showAgePicker(
        context: Context,
        textView: TextView,
        complete: ClickCompleteListener? = null
    ) {
        val ageList = java.util.ArrayList<String>()
        run {
            // i runs from 1 to 49, giving 49 entries for ages 18 through 66, each followed by the
            // age suffix string. Index 0 maps to 18.
            var i = 1
            while (i < 50) {
                ageList.add(
                    (i + 17).toString() + context.getString(R.string.common_age)
                )
                i++
            }
        }
        val pickerView = OptionsPickerBuilder(context) { options1, option2, option3, v ->
                textView.text = ageList[options1]
                complete?.clickComplete()
            }.setOptionsSelectChangeListener { options1, options2, options3 -> }
            .build<Any>()
        pickerView.setPicker(ageList)
        pickerView.show()
    }
    
    
    fun showCityPicker(
        context: Context,
        textView: TextView,
        complete: ClickCompleteListener? = null
    ) {
        loadAddressData()
        val pvOptions = OptionsPickerBuilder(context) { options1, option2, options3, v ->
                // 直辖市与特别行政区：市与省相同
                val tx: String = if ("北京市" == provinceList[options1] || "上海市" == provinceList[options1]
                    || "天津市" == provinceList[options1] || "重庆市" == provinceList[options1]
                    || "澳门" == provinceList[options1] || "香港" == provinceList[options1]
                ) {
                    // For these municipalities and special regions, the province name fills both
                    // the stored city and the middle part of the displayed text.
                    province = provinceList[options1]
                    city = provinceList[options1]
                    area = districtList[options1][option2][options3]
                    provinceList[options1] + "-" + provinceList[options1] + "-" + districtList[options1][option2][options3]
                } else {
                    province = provinceList[options1]
                    city = cityList[options1][option2]
                    area = districtList[options1][option2][options3]
                    // Other provinces take the city from cityList. The text joins province, city
                    // and area with hyphens.
                    provinceList[options1] + "-" + cityList[options1][option2] + "-" +
                            districtList[options1][option2][options3]
                }
                textView.text = tx
                complete?.clickComplete()
            }.setOptionsSelectChangeListener { options1, options2, options3 -> }
            .build<Any>()
        pvOptions.setPicker(provinceList, cityList, districtList)
        pvOptions.show()
    }
    
    /**
     * datepicker
     *
     * @param textView 显示所选日期
     */
    fun showDatePicker(
        context: Context,
        textView: TextView,
        complete: ClickCompleteListener? = null
    ) {
        // 时间选择器，Calendar 的月份从 0 开始
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Kotlin's indexed assignment calls Calendar.set(year, zero-based month, day) to fix the
        // earliest selectable day. The range ends at the current moment, which is also the initial
        // selection.
        startDate[1900, 0] = 23
        TimePickerBuilder(context) { date, v ->
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                textView.text = sdf.format(date)
                complete?.clickComplete()
            }.setDate(selectedDate)
            .setRangDate(startDate, selectedDate)
            .build().apply {
                show()
            }
    }
    
    fun joinWithCommas(list: List<String>): String? {
        val buffer = StringBuffer()
        var newVal = ""
        // Every element gets a trailing comma, and the last comma is then cut off. So ["a", "b"]
        // becomes "a,b", and an empty list gives an empty string.
        for (i in 0..list.size - 1) {
            buffer.append(list[i] + ",")
            newVal = buffer.toString()
        }
        if (newVal.endsWith(",")) {
            newVal = newVal.substring(0, newVal.length - 1)
        }
        return newVal
    }
    
}
