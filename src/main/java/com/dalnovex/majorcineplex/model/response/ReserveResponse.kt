package com.dalnovex.majorcineplex.model.response

class ReserveResponse : BaseResponse()
