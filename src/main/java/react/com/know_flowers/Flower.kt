/*
 * Holds an identified plant as parsed from the response and passed between screens.
 */
package react.com.know_flowers

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Flower(val name: String?, val score: Float?, val imageUrl: String?, val description: String?) : Serializable
