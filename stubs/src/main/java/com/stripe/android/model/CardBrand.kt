// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

/**
 * The card brands told apart by number prefix, with the length of their numbers and CVCs.
 */
enum class CardBrand(internal val numberLength: Int, internal val cvcLength: Int) {
    AmericanExpress(15, 4),
    Visa(16, 3),
    MasterCard(16, 3),
    Unknown(16, 3)
}
