/*
 * A payment-check reply that adds no fields to BaseResponse.
 */
package com.dalnovex.majorcineplex.model

import com.dalnovex.majorcineplex.model.response.BaseResponse

class CheckPaymentResponse : BaseResponse()
