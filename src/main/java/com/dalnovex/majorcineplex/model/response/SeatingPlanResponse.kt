package com.dalnovex.majorcineplex.model.response

class SeatingPlanResponse : BaseResponse()
