/*
 * Answer type whose only content is BaseResponse's code and message.
 */
package com.dalnovex.majorcineplex.model.response

class CancelSeatResponse : BaseResponse()
