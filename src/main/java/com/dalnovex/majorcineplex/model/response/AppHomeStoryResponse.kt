/*
 * Answer type that adds nothing to BaseResponse's code and message.
 */
package com.dalnovex.majorcineplex.model.response

class AppHomeStoryResponse : BaseResponse()
