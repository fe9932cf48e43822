/*
 * Answer to addMcash, carrying only BaseResponse's code and message.
 */
package com.dalnovex.majorcineplex.model.response

class AddMCashResponse : BaseResponse()
