/*
 * Collects card details, the buyer and an e-mail address for the purchase flow, and writes each
 * edit into the shared PurchaseProcessViewModel. onViewCreated first fills the card widget and
 * mail field from the view model's current values, then attaches listeners that push card number,
 * expiry, CVC, buyer index and mail back into it. A lazily built MediatorLiveData combines four of
 * those sources into one flag that enables the next button. On click, navigation happens only when
 * the view model's continueEnabled is true; otherwise the mail field may get an error and an
 * invalid card shows a toast.
 */
package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.fragment.findNavController
import com.stripe.android.CardUtils
import com.stripe.android.model.CardBrand
import com.stripe.android.view.CardInputWidget
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.FragmentViewModelFactory
import com.elnorex.tourismus.livedata.padding.FragmentViewModelStoreProvider
import com.elnorex.tourismus.livedata.padding.doAfterCardNumberChanged
import com.elnorex.tourismus.livedata.padding.doAfterCvcNumberChanged
import com.elnorex.tourismus.livedata.padding.doAfterExpiryDateChanged
import com.elnorex.tourismus.purchase.viewmodel.PurchaseProcessViewModel
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class PaymentMethodFragment : Fragment(R.layout.fragment_payment_method)
{
    private val viewModel: PurchaseProcessViewModel by createViewModelLazy(
        PurchaseProcessViewModel::class,
        FragmentViewModelStoreProvider(this),
        FragmentViewModelFactory(this)
    )
    /**
     * Parses widget text such as "3/27" or "12/27" into a YearMonth, so "12/27" becomes 2027-12
     * because "yy" maps two digits into 2000–2099; partial text such as "1/2" throws and is
     * handled in the expiry listener.
     */
    private val expiryFormatter = DateTimeFormatter.ofPattern("M/yy")
    /**
     * Starts false, so the button stays disabled until every source has reported content. Each
     * source updates only its own flag, then updateValue recomputes the whole conjunction, which
     * also re-runs the card brand check against the current card number.
     */
    private val validityLiveData : MediatorLiveData<Boolean> by lazy {
        MediatorLiveData<Boolean>().apply {
            value = false
            var hasCardNumber = false
            var hasExpiry = false
            var hasCvc = false
            var hasMail = false

            fun updateValue() {
                value = hasCardNumber && this@PaymentMethodFragment.hasSupportedCardBrand() &&
                        hasExpiry && hasCvc && hasMail
            }

            addSource(viewModel.creditCardNumber) { hasCardNumber = (it.isNotEmpty()); updateValue()  }
            // The expiry listener stores null when parsing fails, which turns this flag back to
            // false.
            addSource(viewModel.creditCardExpiry) { hasExpiry = (it != null); updateValue() }
            addSource(viewModel.creditCardCvc) { hasCvc = (it.isNotEmpty()); updateValue() }
            addSource(viewModel.mail) { hasMail = (it.isNotEmpty()); updateValue() }
        }
    }

    private fun prepareViews() {
    }

    /**
     * Unknown counts as supported so no error shows while the number is still incomplete; only a
     * recognised brand other than Visa or MasterCard returns false, which shows the error label
     * and keeps validityLiveData false.
     */
    private fun hasSupportedCardBrand(): Boolean
    {
        // Check if the creditcard brand is supported
        val currentCard = viewModel.creditCardNumber.value

        val currentCardBrand = CardUtils.getPossibleCardBrand(currentCard)
        return currentCardBrand == CardBrand.Unknown || // The card number has not yet or was insufficiently completed and can thus not be checked
               currentCardBrand == CardBrand.Visa ||
               currentCardBrand == CardBrand.MasterCard
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, not only on first creation, so the screen is reported again
        // whenever the fragment becomes visible.
        AnalyticsTracker.trackFragmentScreen(this, "PurchasePaymentDetails");
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareViews()

        // Pre-initialize the values
        requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).apply {
            // The stored values are written into the widget before the change listeners below are
            // attached, so restoring them does not echo back into the view model.
            postalCodeEnabled = false
            setCardNumber(viewModel.creditCardNumber.value)
            // The widget takes month and full year separately, both taken from the stored
            // YearMonth.
            viewModel.creditCardExpiry.value?.let {
                setExpiryDate(it.monthValue, it.year)
            }
            setCvcCode(viewModel.creditCardCvc.value)

        }
        viewModel.mail.value?.let {
            requireView().findViewById<EditText>(R.id.paymentMethodMailInput).setText(it.toCharArray(), 0, it.length)
        }

        // Observe all interesting elements in our credit card input
        requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).doAfterCardNumberChanged {
            // validInput is true only when the widget can build a complete card object; the
            // number, expiry and CVC listeners each recompute it.
            viewModel.creditCardNumber.value = it.toString()
            viewModel.validInput.value = (requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).paymentMethodCard != null)
            requireView().findViewById<TextView>(R.id.paymentErrorInvalidCardType).visibility = if (hasSupportedCardBrand())  View.GONE else View.VISIBLE
        }
        requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).doAfterExpiryDateChanged {
            try
            {
                // On a parse failure the expiry is cleared and validInput set to false, which also
                // disables the next button through validityLiveData.
                viewModel.creditCardExpiry.value = YearMonth.parse(it.toString(), expiryFormatter)
                viewModel.validInput.value = (requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).paymentMethodCard != null)
            }
            catch (e: Exception)
            {
                e.printStackTrace()
                viewModel.creditCardExpiry.value = null
                viewModel.validInput.value = false
            }
        }
        requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).doAfterCvcNumberChanged {
            viewModel.creditCardCvc.value = it.toString()
            viewModel.validInput.value = (requireView().findViewById<CardInputWidget>(R.id.paymentMethodCreditCardInput).paymentMethodCard != null)
        }

        // Add the spinner entries
        viewModel.travelers.value!!.map { it.firstName + " " + it.lastName }.toTypedArray().also {
            // Both travelers and mainTravelerIndex must already hold values here; the !! operators
            // throw otherwise. Spinner positions follow the travelers list order.
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, it)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.paymentMethodBuyerSpinner).adapter = adapter
            requireView().findViewById<Spinner>(R.id.paymentMethodBuyerSpinner).setSelection(viewModel.mainTravelerIndex.value!!)
            // The selection is set before this listener exists; any later selection callback
            // writes its position back as mainTravelerIndex.
            requireView().findViewById<Spinner>(R.id.paymentMethodBuyerSpinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>?, view: View?, position: Int, id: Long
                    ) { viewModel.mainTravelerIndex.value = position }
                }
        }

        //  Observe the mail input
        requireView().findViewById<EditText>(R.id.paymentMethodMailInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Every text change is stored, including an empty string, which makes hasMail
                // false.
                viewModel.mail.value = editable?.toString()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }
        })

//      Activate the continue button if the input is valid
        validityLiveData.observe(viewLifecycleOwner) {
            // The next button's enabled state follows validityLiveData for as long as the view
            // exists.
            requireView().findViewById<Button>(R.id.paymentMethodNextButton).isEnabled = it
        }

        // These observers keep canContinue and continueEnabled observed for the view's lifetime;
        // their current values are read in the click handler below.
        viewModel.canContinue.observe(viewLifecycleOwner) {
            Log.v("${javaClass.canonicalName}", "Doing something in lambda will fix " +
                    "Exceptionjava.lang.IllegalArgumentException: Cannot add the same observer " +
                    "with different lifecycles")
        }
        viewModel.continueEnabled.observe(viewLifecycleOwner) {
            Log.v("${javaClass.canonicalName}", "Doing something in lambda will fix " +
                    "Exceptionjava.lang.IllegalArgumentException: Cannot add the same observer " +
                    "with different lifecycles")
        }

        requireView().findViewById<Button>(R.id.paymentMethodNextButton).setOnClickListener()
        {
            // A null value counts as not enabled.
            if (viewModel.continueEnabled.value == true)
            {
                findNavController().navigate(
                    PaymentMethodFragmentDirections.toPurchaseSummaryFragment())
            }
            else
            {
                // When canContinue is true the mail error is cleared; otherwise the field gets
                // focus, the cursor moves to the end of the text and the format error message is
                // shown.
                requireView().findViewById<EditText>(R.id.paymentMethodMailInput).error =
                    if (viewModel.canContinue.value == true) null
                    else
                    {
                        requireView().findViewById<EditText>(R.id.paymentMethodMailInput).requestFocus()
                        requireView().findViewById<EditText>(R.id.paymentMethodMailInput).setSelection(
                            requireView().findViewById<EditText>(R.id.paymentMethodMailInput).length())
                        getString(R.string.error_email_format_wrong)
                    }
                // The !! requires validInput to be non-null at click time; the toast appears only
                // when the card listeners last judged the card incomplete.
                if (!viewModel.validInput.value!!) Toast.makeText(
                    requireContext(), R.string.error_credit_card_input_invalid, Toast.LENGTH_LONG).show()

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
