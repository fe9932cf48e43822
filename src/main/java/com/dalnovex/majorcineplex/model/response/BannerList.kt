/*
 * Answer type with no fields beyond BaseResponse's code and message.
 */
package com.dalnovex.majorcineplex.model.response

class BannerList : BaseResponse()
