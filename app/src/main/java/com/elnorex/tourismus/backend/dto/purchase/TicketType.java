/*
 * Two ticket kinds, each bound to an Android string resource id, which getStringRes returns so a
 * caller can look up text for that kind.
 */
package com.elnorex.tourismus.backend.dto.purchase;

import com.elnorex.tourismus.R;

public enum TicketType {
    ZURICHCARD_24H(R.string.ticket_type_zurich_card_24h),
    ZURICHCARD_72H(R.string.ticket_type_zurich_card_72h);

    private final int stringRes;

    TicketType(int stringRes) {
        this.stringRes = stringRes;
    }

    public final int getStringRes() {
        return stringRes;
    }
}
