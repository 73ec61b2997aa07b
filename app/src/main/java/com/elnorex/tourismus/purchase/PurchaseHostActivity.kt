/*
 * Hosts the purchase flow's navigation and shows the current destination in a row of four step
 * buttons joined by three chevrons. A destination listener is added in onResume and removed in
 * onPause. On each change it calls updateStepIndicator, which resets every indicator and then
 * highlights the steps up to the current one. The first three step buttons pop back to their step,
 * and the close button asks for confirmation before finishing.
 */
package com.elnorex.tourismus.purchase

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.elnorex.tourismus.R
import com.elnorex.tourismus.livedata.padding.ActivityViewModelFactory
import com.elnorex.tourismus.livedata.padding.ActivityViewModelStoreProvider
import com.elnorex.tourismus.purchase.viewmodel.PurchaseProcessViewModel

class PurchaseHostActivity : AppCompatActivity(R.layout.activity_purchase_host) {

    /**
     * Created on first access through the given store provider and factory; in this class that
     * first access is saveState.
     */
    private val viewModel: PurchaseProcessViewModel by ViewModelLazy(
        PurchaseProcessViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelFactory(this)
    )

    /**
     * Looked up lazily, so the nav host is first needed in onResume or a click, after onCreate has
     * set the layout.
     */
    private val navController by lazy {
        Navigation.findNavController(this, R.id.purchaseHostNavFragment)
    }

    /**
     * Kept in a field so the instance removed in onPause is the same one that was added in
     * onResume.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        this@PurchaseHostActivity.updateStepIndicator(destination)
    }

    /**
     * Puts a button back to neutral (unselected, disabled, clickable), undoing the clickable=false
     * set for the purchase process destination.
     */
    private fun resetStepButton(
            button: Button
    ): Button {
        button.setSelected(false)
        button.setEnabled(false)
        button.setClickable(true)
        return button
    }

    private fun updateStepIndicator(
            destination: NavDestination
    ) {
        // Resets everything first, since the steps below only turn indicators on; without this,
        // going back would leave later steps highlighted.
        resetStepButton(findViewById<Button>(R.id.purchaseHostFirstStepButton))
        resetStepButton(findViewById<Button>(R.id.purchaseHostSecondStepButton))
        resetStepButton(findViewById<Button>(R.id.purchaseHostThirdStepButton))
        resetStepButton(findViewById<Button>(R.id.purchaseHostFourthStepButton))

        findViewById<ImageView>(R.id.purchaseHostStartChevron).setEnabled(false)
        findViewById<ImageView>(R.id.purchaseHostMidChevron).setEnabled(false)
        findViewById<ImageView>(R.id.purchaseHostEndChevron).setEnabled(false)

        // Maps the destination to a step index and enables only that step's button. The purchase
        // process gives 5 and makes all four buttons unclickable, and any unknown destination
        // gives 0, which leaves everything reset.
        val currentDestinationStepIndex: Int = when (destination.id) {
            R.id.firstPurchaseStepFragment -> 1.also { findViewById<Button>(R.id.purchaseHostFirstStepButton).setEnabled(true) }
            R.id.enterTravellersFragment -> 2.also { findViewById<Button>(R.id.purchaseHostSecondStepButton).setEnabled(true) }
            R.id.paymentMethodFragment -> 3.also { findViewById<Button>(R.id.purchaseHostThirdStepButton).setEnabled(true) }
            R.id.purchaseSummaryFragment -> 4.also { findViewById<Button>(R.id.purchaseHostFourthStepButton).setEnabled(true) }
            R.id.purchaseProcessFragment -> 5.also {
                findViewById<Button>(R.id.purchaseHostFirstStepButton).setClickable(false)
                findViewById<Button>(R.id.purchaseHostSecondStepButton).setClickable(false)
                findViewById<Button>(R.id.purchaseHostThirdStepButton).setClickable(false)
                findViewById<Button>(R.id.purchaseHostFourthStepButton).setClickable(false)
            }
            else -> 0
        }

        // Steps before the current one are selected and enabled, along with the chevron after each
        // of them. For example, index 3 selects steps 1 and 2 and enables the start and mid
        // chevrons, while step 3 stays enabled but unselected.
        if (currentDestinationStepIndex > 1) {
            findViewById<Button>(R.id.purchaseHostFirstStepButton).setSelected(true)
            findViewById<Button>(R.id.purchaseHostFirstStepButton).setEnabled(true)

            findViewById<ImageView>(R.id.purchaseHostStartChevron).setEnabled(true)
        }
        if (currentDestinationStepIndex > 2) {
            findViewById<Button>(R.id.purchaseHostSecondStepButton).setSelected(true)
            findViewById<Button>(R.id.purchaseHostSecondStepButton).setEnabled(true)

            findViewById<ImageView>(R.id.purchaseHostMidChevron).setEnabled(true)
        }
        if (currentDestinationStepIndex > 3) {
            findViewById<Button>(R.id.purchaseHostThirdStepButton).setSelected(true)
            findViewById<Button>(R.id.purchaseHostThirdStepButton).setEnabled(true)

            findViewById<ImageView>(R.id.purchaseHostEndChevron).setEnabled(true)
        }
        if (currentDestinationStepIndex > 4) {
            findViewById<Button>(R.id.purchaseHostFourthStepButton).setSelected(true)
            findViewById<Button>(R.id.purchaseHostFourthStepButton).setEnabled(true)
        }
    }

    /**
     * Clears both flags so the cancel dialog cannot be opened; enableCloseButton restores both.
     */
    fun disableCloseButton() {
        findViewById<ImageButton>(R.id.purchaseHostCloseButton).setClickable(false)
        findViewById<ImageButton>(R.id.purchaseHostCloseButton).setEnabled(false)
    }

    fun enableCloseButton() {
        findViewById<ImageButton>(R.id.purchaseHostCloseButton).setClickable(true)
        findViewById<ImageButton>(R.id.purchaseHostCloseButton).setEnabled(true)
    }

    /**
     * Only the first fragment of the activity is searched as the nav host. If it has no
     * PurchaseProcessFragment child, the null chain stops and no fragment gets the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards the result to the purchase process fragment inside the nav host
        supportFragmentManager
                .fragments
                .firstOrNull()
                ?.childFragmentManager
                ?.fragments
                ?.filterIsInstance<PurchaseProcessFragment>()
                ?.firstOrNull()
                ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pops with inclusive=false, so the chosen step stays on top; the fourth button gets no
        // listener here.
        findViewById<Button>(R.id.purchaseHostFirstStepButton).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                this@PurchaseHostActivity.navController.popBackStack(R.id.firstPurchaseStepFragment, false)
            }
        })
        findViewById<Button>(R.id.purchaseHostSecondStepButton).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                this@PurchaseHostActivity.navController.popBackStack(R.id.enterTravellersFragment, false)
            }
        })
        findViewById<Button>(R.id.purchaseHostThirdStepButton).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                this@PurchaseHostActivity.navController.popBackStack(R.id.paymentMethodFragment, false)
            }
        })

        // The positive button finishes the activity and abandons the purchase; the negative one
        // only dismisses the dialog.
        findViewById<ImageButton>(R.id.purchaseHostCloseButton).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View) {
                val dialogBuilder = AlertDialog.Builder(this@PurchaseHostActivity)
                dialogBuilder.setMessage(R.string.cancel_purchase_are_you_sure)
                dialogBuilder.setPositiveButton(R.string.cancel_purchase_button_title, object : DialogInterface.OnClickListener {
                    override
                    fun onClick(dialog: DialogInterface, which: Int) {
                        this@PurchaseHostActivity.finish()
                    }
                })
                dialogBuilder.setNegativeButton(R.string.continue_purchase_button_title, NoOpDialogClickListener)
                dialogBuilder.show()
            }
        })
    }

    override fun onPause() {
        navController.removeOnDestinationChangedListener(destinationListener)
        super.onPause()
    }

    /**
     * addOnDestinationChangedListener also reports the current destination at once, so the
     * indicator is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        navController.addOnDestinationChangedListener(destinationListener)
    }

    override fun onSaveInstanceState(
            outState: Bundle
    ) {
        // Called before super, so the view model's state is saved ahead of the framework's own
        // state saving.
        viewModel.saveState()

        super.onSaveInstanceState(outState)
    }
}
