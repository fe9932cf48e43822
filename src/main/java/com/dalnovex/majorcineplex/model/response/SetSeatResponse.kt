package com.dalnovex.majorcineplex.model.response

class SetSeatResponse : BaseResponse()
