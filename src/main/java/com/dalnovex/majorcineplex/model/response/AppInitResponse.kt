package com.dalnovex.majorcineplex.model.response

class AppInitResponse : BaseResponse()
